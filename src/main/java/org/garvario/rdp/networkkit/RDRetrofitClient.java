package org.garvario.rdp.networkkit;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Shared Retrofit client. Bodies are read by fastjson, so maps arrive as JSONObject and JSONArray.
 * Service methods return either a plain Call or an RxJava 2 Observable.
 */
public class RDRetrofitClient {

    /**
     * Base URL used when the client is built; set it before the first client() or reset().
     */
    public static String baseURL;

    private static RDRetrofitClient instance;

    /**
     * Interceptors and timeouts go here; they take effect on the next reset().
     */
    public OkHttpClient.Builder mOKHttpBuilder = new OkHttpClient.Builder();

    private Retrofit mRetrofit;

    public static synchronized RDRetrofitClient shareInstance() {
        if (instance == null) {
            instance = new RDRetrofitClient();
        }
        return instance;
    }

    /**
     * Rebuilds the client from mOKHttpBuilder and baseURL.
     */
    public void reset() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(mOKHttpBuilder.build())
                .addConverterFactory(new Retrofit2ConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Builds the client on first use.
     */
    public static Retrofit client() {
        RDRetrofitClient client = shareInstance();
        if (client.mRetrofit == null) {
            client.reset();
        }
        return client.mRetrofit;
    }
}
