/*
 * Builds one Retrofit instance and one ApiService proxy, keeps both in static fields, and reuses
 * them for every API call. The OkHttp client logs full bodies and can redirect all requests to a
 * host named in the bycar.server system property. Scalar bodies are decoded as raw text, and
 * everything else through the custom Gson factory with the empty-string rules. loadTrustManager
 * and createKeyStore turn the certificates in an asset into an X509TrustManager.
 */
package com.dordarix.bycar.common.net.rx;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.common.api.ApiService;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * A Retrofit client for API calls.
 */

public class RetrofitClient {

    /**
     * Base for the relative "/" paths in ApiService. Absolute URLs in annotations replace it.
     */
    private static final String BASE_URL = "http://api.service.example/";

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int WRITE_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Static, so every RetrofitClient subclass instance shares the same Retrofit and ApiService.
     */
    private static Retrofit retrofit;
    private static ApiService apiService;

    /**
     * Builds only when retrofit is null; later calls return the cached instance.
     */
    private static Retrofit buildRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies, including form fields.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };

            try {
                // Any failure opening or parsing the asset is printed, and the client is still
                // built.
                InputStream certificate = AppContext.getInstance().getAssets().open("paike.cer");

                X509TrustManager trustManager = loadTrustManager(certificate);

                //创建SSLContext,指定TLS协议
                SSLContext sslContext = SSLContext.getInstance("TLS");
                //将证书交给SSLContext管理
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                sslContext.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the system property bycar.server is set (e.g. http://127.0.0.1:8080/), every server URL goes there.
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    HttpUrl server = HttpUrl.parse(System.getProperty("bycar.server", ""));
                    if (server == null) {
                        return chain.proceed(chain.request());
                    }
                    HttpUrl url = chain.request().url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                }
            });
            // Interceptors run in the order added, so the logger sees the already rewritten URL.
            OkHttpClient client = builder
                    .addInterceptor(logging)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(buildGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    public ApiService getApiService() {
        if (apiService == null) {
            // Creating the proxy forces the shared Retrofit to be built.
            apiService = buildRetrofit().create(ApiService.class);
        }
        return apiService;
    }

    private static Gson buildGson() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                .create();
    }

    /*
     * 将证书加入KeyStore，并取得信任这些证书的X509TrustManager
     */
    private static X509TrustManager loadTrustManager(InputStream in) throws GeneralSecurityException {

        // 使用证书工厂来创建所有信任证书的集合
        CertificateFactory certificateFactory;
        Collection<? extends Certificate> certificates;

        //使用X.509标准证书
        certificateFactory = CertificateFactory.getInstance("X.509");
        //从输入流获取证书集合
        certificates = certificateFactory.generateCertificates(in);
        // An empty certificate set is rejected before any key store is built.
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        //加载到keyStore中
        char[] password = "password".toCharArray();
        KeyStore keyStore = createKeyStore(password);
        int index = 0;
        // Each certificate is stored under a numeric alias: "0", "1", and so on, in stream order.
        for (Certificate certificate : certificates) {
            //生成证书集合的别名
            String certificateAlias = Integer.toString(index++);
            //设置证书到keystore
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // Initialized with the same password given to createKeyStore.
        kmf.init(keyStore, password);

        //用于初始化SSLContext
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        TrustManager[] trustManagers = tmf.getTrustManagers();

        //判断是否为 X509 TrustManager
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }


    /**
     * 用 char[]  密码  得到 KeyStore 对象
     */
    private static KeyStore createKeyStore(char[] password) throws GeneralSecurityException {
        try {
            //得到空的KeyStore实例
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream creates an empty key store.
            keystore.load(null, password);
            return keystore;
        } catch (IOException e) {
            // An IOException is not expected when there is no stream, so it is rethrown unchecked.
            throw new AssertionError(e);
        }
    }
}
