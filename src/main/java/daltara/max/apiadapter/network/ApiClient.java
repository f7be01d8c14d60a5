/*
 * Hands out an ApiInterface backed by one shared Retrofit instance, which parses JSON with Gson
 * and can return RxJava types as well as Calls.
 */
package daltara.max.apiadapter.network;

import daltara.max.apiadapter.EnviApi;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit client on EnviApi's base URL; built again when that URL changes. */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized ApiInterface getApi() {
        // Comparing against the current base URL lets a later EnviApi.init, as each test does with
        // its own server, take effect on the next call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(EnviApi.getBaseUrl())) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(EnviApi.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(ApiInterface.class);
    }
}
