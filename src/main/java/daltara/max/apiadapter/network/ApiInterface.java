/*
 * Declares the server's endpoints for Retrofit, which builds each request from the annotations.
 * Most index queries exist on both an Index path and an IndexFastService path. Which one is used
 * depends on the flavor, as the tests show. Most methods return a Call to execute or enqueue; the
 * region-latest queries also come as an RxJava Single.
 */
package daltara.max.apiadapter.network;

import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.Region;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Single;

/** The API server's endpoints. */
public interface ApiInterface {
    @GET("Index/LatestAll")
    Call<IndexDataSet> getIndexLatestAll();

    @GET("Index/Latest/{stationId}")
    Call<IndexDataSet> getIndexLatest(@Path("stationId") Integer stationId);

    @GET("IndexFastService/Latest/{stationId}")
    Call<IndexDataSet> getIndexFastServiceLatest(@Path("stationId") Integer stationId);

    /**
     * hoursBack becomes a query parameter: region 3 with 5 gives
     * Index/Region/3/Latest?hoursBack=5. Retrofit leaves a null value out of the URL.
     */
    @GET("Index/Region/{regionId}/Latest")
    Call<Region> getRegionIndexLatest(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    @GET("IndexFastService/Region/{regionId}/Latest")
    Call<Region> getRegionIndexFastServiceLatest(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    /**
     * This is the same request as getRegionIndexLatest, but the Single sends it only when
     * subscribed and then emits the parsed Region or an error.
     */
    @GET("Index/Region/{regionId}/Latest")
    Single<Region> getRegionIndexLatestObservable(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    @GET("IndexFastService/Region/{regionId}/Latest")
    Single<Region> getRegionIndexFastServiceLatestObservable(@Path("regionId") Integer regionId, @Query("hoursBack") Integer hoursBack);

    /**
     * The date goes into the path as given, so callers pass the yyyy-MM-dd text that DateParts
     * builds.
     */
    @GET("Index/Daily/{stationId}/{date}")
    Call<IndexDataSet> getIndexDaily(@Path("stationId") Integer stationId, @Path("date") String date);

    @GET("IndexFastService/Daily/{stationId}/{date}")
    Call<IndexDataSet> getIndexFastServiceDaily(@Path("stationId") Integer stationId, @Path("date") String date);

    /** Form-encoded credentials; the answer's status tells whether they are accepted. */
    @POST("login")
    Call<Void> login(@Body RequestBody credentials);
}
