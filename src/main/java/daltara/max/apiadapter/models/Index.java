/*
 * Requests index data through ApiClient for one station or for a region, and writes the results
 * back onto the Station and Region objects it was given rather than keeping them itself. Every
 * request first checks the build flavor from EnviApi: flavors without an index get null or the
 * untouched input at once, and a listed set of flavors uses the fast-service endpoints. Requests
 * come in callback, blocking and RxJava Single forms. Region results are spread to stations by
 * matching station ids, and then the region's temporary data set is cleared. The only state is the
 * station held since construction or unparcelling, which the station-level requests read and
 * update.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Single;
import rx.functions.Func1;

public class Index implements Parcelable {
    /**
     * Station whose id the per-station requests use and whose latest index or daily data set they
     * overwrite; it is also the only value written to a Parcel.
     */
    private Station station;

    public Index (Station station){
        this.station=station;
    }
    /**
     * Leaves station null, so the station-level requests need an instance built from a Station or
     * from a Parcel.
     */
    public Index(Region region) {

    }


    /**
     * Returns false for the four listed flavor strings and true for every other flavor; each
     * request method stops early when it is false.
     */
    private static Boolean isHaveIndex() {
        switch (EnviApi.getFlavor()){
            case "israelForecast":
            case "IsraelFloods":
            case "IsraelMeteo":
            case "Bangkok":
                return false;

        }
        return true;
    }

    /**
     * True only for the flavor strings listed below; those flavors use the fast-service variants
     * of the latest, region and daily endpoints.
     */
    private static Boolean isUseIndexFastService(){
        switch (EnviApi.getFlavor()){
            case "appollution":
            case "Kent":
            case "WisconsinGoogle":
            case "Hawaii":
            case "Oregon":
            case "Wisconsin":
            case "BacNinh":
            case "SouthAfrica":
            case "UKAir":
            case "KuwaitAir":
            case "finlandAir":
            case "lahti":
            case "hidalgo":
            case "juarez":
            case "readymix":
            case "AirQualityWA":
            case "Haifa":
            case "VarkausAir":
            case "JyvaskylaAir":
            case "KoupioAir":
            case "ImatraAir":
            case "NeotHovav":
            case "Thailand":
                return true;
        }
        return false;
    }

    /**
     * Receives one station's latest entry, or null when the flavor has no index or the request
     * fails or returns nothing.
     */
    public interface IndexLatestReceivedListener {
        void onIndexLatestReceivedListener(IndexDateEntry indexDateEntry);
    }
    public interface IndexLatestAllReceivedListener {
        void onIndexLatestAllReceivedListener(List<Station> stationList);
    }
    /**
     * Requests the latest index for all stations but never reads the returned data set: a
     * successful non-null body hands the listener the same stationList it was given, unchanged,
     * and every other outcome hands it null.
     */
    private static void getLatestIndexAll(final List<Station> stationList, final IndexLatestAllReceivedListener indexLatestAllReceivedListener) {
        if(!isHaveIndex()) {
            indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
            return;
        }
        Call<IndexDataSet> call = ApiClient.getApi().getIndexLatestAll();
        call.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(stationList);
                    } else indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                } else {
                    LogUtil.e("getLatestIndexAll NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatestIndexAll " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestAllReceivedListener.onIndexLatestAllReceivedListener(null);
            }
        });
    }

    /**
     * The listener gets null on every failure path and for an empty entry list. On success the
     * first returned entry becomes the station's latest index, and that stored entry is passed on.
     */
    public void getLatest(final IndexLatestReceivedListener indexLatestReceivedListener) {
        if(!isHaveIndex()) {
            indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            return;
        }
        // The switch has only a default branch, so every fast-service flavor goes to the same
        // fast-service call; all other flavors use the plain latest endpoint.
        Call<IndexDataSet> call =  null;
        if(isUseIndexFastService()){
            switch (EnviApi.getFlavor()) {
                default:
                    call =ApiClient.getApi().getIndexFastServiceLatest( station.getStationId());
            }
        }else call =ApiClient.getApi().getIndexLatest( station.getStationId());
// Retrofit runs the request in the background and then calls exactly one of onResponse or
// onFailure, so the listener is told once per call.
call.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    // The isEmpty check keeps get(0) from throwing on an empty list; that case
                    // reports null, the same as a missing body.
                    if (response.body() != null && !response.body().getIndexDateEntryList().isEmpty()) {
                        IndexDataSet indexDataSetLatest = response.body();
                        station.setIndexLatest(indexDataSetLatest.getIndexDateEntryList().get(0));
                        indexLatestReceivedListener.onIndexLatestReceivedListener(station.getIndexLatest());
                    } else indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                } else {
                    LogUtil.e("getLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    indexLatestReceivedListener.onIndexLatestReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getLatest " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexLatestReceivedListener.onIndexLatestReceivedListener(null);
            }
        });
    }
    /**
     * Fetches the latest indexes for a region over hoursBack hours and fills in the given region
     * in place. The listener's result depends on the path: a non-null body reports the filled
     * region, an empty body reports the region unchanged, an HTTP error reports null, and a
     * network failure reports the unchanged region.
     */
    public void getLatestIndexAllByRegionId(final Region region,Integer hoursBack, final Region.RegionIndexLatestReceivedListener regionIndexLatestReceivedListener) {
        if(!isHaveIndex()) {
            regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
            return;
        }
        Call<Region> call =  null;
        if(isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    call = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(),hoursBack);
            }
        }else call =ApiClient.getApi().getRegionIndexLatest(region.getRegionId(),hoursBack);
call.enqueue(new Callback<Region>() {
            @Override
            public void onResponse(Call<Region> call, Response<Region> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Region regionLatest = response.body();
                        region.setIndexDataSet(regionLatest.getIndexDataSet());
                        region.setIndexDateEntryRegionLatest(regionLatest.getIndexDateEntryRegionLatest());
                        // Each station takes the entry whose station id equals its own. When
                        // several entries match, later ones overwrite earlier ones, so the last
                        // match wins. Stations with no match keep their previous latest index. The
                        // work grows with stations times entries.
                        for(Station station:region.getStationsList()){
                            for(IndexDateEntry indexDateEntry:region.getIndexDataSet().getIndexDateEntryList()){
                                if(station.getStationId().equals(indexDateEntry.getStationId())){
                                    station.setIndexLatest(indexDateEntry);
                                }
                            }
                        }
                        // The full data set only carries the entries for the loop above; clearing
                        // it leaves the per-station latest entries and the region-level latest
                        // entry on the region.
                        region.setIndexDataSet(null);
                        regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
                    } else  regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
                } else {
                    LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    // errorBody().string() reads the error text for a second log line; an
                    // IOException while reading only prints a stack trace, and the listener is
                    // still told null.
                    try {
                        LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<Region> call, Throwable t) {
                LogUtil.e("getLatestIndexAllByRegionId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                regionIndexLatestReceivedListener.onRegionIndexLatestReceivedListener(region);
            }
        });
    }
    /**
     * Rx form of the region request, with the hours-back window taken from EnviApi instead of a
     * parameter. Flavors without an index emit the region unchanged. Otherwise the mapping copies
     * the response into the same region object and emits it, so the caller and every subscriber
     * share one mutated instance.
     */
    public Single<Region> getLatestIndexAllByRegionIdObservable(final Region region) {
        Single<Region> observable;

        if (!isHaveIndex()) {
            return Single.just(region);
        }else {

            if (isUseIndexFastService()) {
                switch (EnviApi.getFlavor()) {
                    default:
                        observable = ApiClient.getApi().getRegionIndexFastServiceLatestObservable(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation());
                }
            } else
                observable = ApiClient.getApi().getRegionIndexLatestObservable(region.getRegionId(), EnviApi.getHoursBackLatestData_IndexStation());
        }

        return observable.map(new Func1<Region, Region>() {
            @Override
            public Region call(Region response) {
                // A null response emits the region as it was.
                if (response != null) {
                                            region.setIndexDataSet(response.getIndexDataSet());
                                            region.setIndexDateEntryRegionLatest(response.getIndexDateEntryRegionLatest());
                                            for (Station station : region.getStationsList()) {
                                                for (IndexDateEntry indexDateEntry : region.getIndexDataSet().getIndexDateEntryList()) {
                                                    if (station.getStationId().equals(indexDateEntry.getStationId())) {
                                                        station.setIndexLatest(indexDateEntry);
                                                    }
                                                }
                                            }
                                            region.setIndexDataSet(null);
                }
                return region;

            }

        });
    }
    /**
     * Blocking form: execute() waits on the calling thread, so callers must stay off the Android
     * main thread. Returns null when the flavor has no index, on an HTTP error or on an
     * IOException. On success it returns the region, which is filled in only when the body is
     * non-null.
     */
    public Region getLatestIndexAllByRegionId(final Region region,Integer hoursBack) {
        if(!isHaveIndex()) {
            return null;
        }
        Call<Region> call =  null;
        if(isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    call = ApiClient.getApi().getRegionIndexFastServiceLatest(region.getRegionId(),hoursBack);
            }
        }else call =ApiClient.getApi().getRegionIndexLatest(region.getRegionId(),hoursBack);
try {
            Response<Region> response=call.execute();
    if (response.isSuccessful()) {
                if (response.body() != null) {
                    Region regionLatest = response.body();
                    region.setIndexDataSet(regionLatest.getIndexDataSet());
                    region.setIndexDateEntryRegionLatest(regionLatest.getIndexDateEntryRegionLatest());
                    for(Station station:region.getStationsList()){
                        for(IndexDateEntry indexDateEntry:region.getIndexDataSet().getIndexDateEntryList()){
                            if(station.getStationId().equals(indexDateEntry.getStationId())){
                                station.setIndexLatest(indexDateEntry);
                            }
                        }
                    }
                    region.setIndexDataSet(null);
                }
                return region;
            } else {
                LogUtil.e("getLatestIndexAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                return null;
            }

           }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Blocking daily request for the given date. The request id and the stored data set both come
     * from this object's station field. After the flavor check that station is returned on every
     * path, with its data set replaced only on a successful non-null body. The flavor check alone
     * returns null.
     */
    public Station getDaily(final Station station, Date date) {
        if(!isHaveIndex()) {
           return null;
        }
        // DateParts turns the date into the string that the daily endpoints take as their second
        // argument.
        DateParts dateParts = new DateParts(date);
        Call<IndexDataSet> call = null;
        if(isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    call = ApiClient.getApi().getIndexFastServiceDaily(this.station.getStationId(), dateParts.toString());
            }
        }else
        call = ApiClient.getApi().getIndexDaily( this.station.getStationId(), dateParts.toString());
        try {
            Response<IndexDataSet> response = call.execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    IndexDataSet indexDataSet = response.body();
                    this.station.setIndexDataSet(indexDataSet);
                }
            } else {
                // Reading the error body can itself fail; in that case the log line shows null in
                // place of the body text.
                String responseError = null;
                try {
                    responseError = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + responseError);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.station;
    }

    public interface IndexDailyReceivedListener {
        void onIndexDailyReceivedListener(IndexDataSet indexDataSet);
    }

    /**
     * Callback form of the daily request. The listener gets the stored data set after a successful
     * non-null body and null on every other path. The station's data set is replaced only on
     * success.
     */
    public void getDaily(Date date, final IndexDailyReceivedListener indexDailyReceivedListener) {
        if(!isHaveIndex()) {
           indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            return;
        }
        DateParts dateParts = new DateParts(date);
        Call<IndexDataSet> call =  null;
        if(isUseIndexFastService()) {
            switch (EnviApi.getFlavor()) {
                default:
                    call = ApiClient.getApi().getIndexFastServiceDaily(station.getStationId(), dateParts.toString());
            }
        } else
        call =ApiClient.getApi().getIndexDaily( station.getStationId(), dateParts.toString());
        call.enqueue(new Callback<IndexDataSet>() {
            @Override
            public void onResponse(Call<IndexDataSet> call, Response<IndexDataSet> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        IndexDataSet indexDataSet = response.body();
                        Index.this.station.setIndexDataSet(indexDataSet);
                        indexDailyReceivedListener.onIndexDailyReceivedListener(Index.this.station.getIndexDataSet());
                    } else indexDailyReceivedListener.onIndexDailyReceivedListener(null);
                } else {
                    String responseError = null;
                    try {
                        responseError = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + responseError);
                    indexDailyReceivedListener.onIndexDailyReceivedListener(null);
                }
            }

            @Override
            public void onFailure(Call<IndexDataSet> call, Throwable t) {
                LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                indexDailyReceivedListener.onIndexDailyReceivedListener(null);
            }
        });
    }

    /**
     * Returns the color of the station with the lowest worst-index value, or white when the list
     * is empty or no station has a usable value. Stations with a null latest index or a
     * worst-index value of -9999 are skipped. For values 5, -9999 and 2, the first loop seeds 5,
     * the second lowers it to 2, and that station's color is returned.
     */
    public static String getLowerIndexColor(List<Station> stations){
        String lowerColor="white";
        int stationsSize = stations.size();
        if(stationsSize == 0){
            return lowerColor;
        }
        // MAX_VALUE holds only until the first usable station seeds lowerValue; if no station is
        // usable, both loops skip everything and white remains.
        Integer lowerValue = Integer.MAX_VALUE;
        // A single station returns its own color directly, under the same skip rule as the loops.
        if(stations.size()==1){
            if(stations.get(0).getIndexLatest()==null || stations.get(0).getIndexLatest().getWorstIndex().getIndexValue()==-9999){
                return lowerColor;

            }
            lowerColor = stations.get(0).getIndexLatest().getWorstIndex().getColor();
            return lowerColor;
        }
        for(Station station:stations){
            if(station.getIndexLatest()==null || station.getIndexLatest().getWorstIndex().getIndexValue()==-9999){
                continue;
            }
            lowerColor = station.getIndexLatest().getWorstIndex().getColor();
            lowerValue = station.getIndexLatest().getWorstIndex().getIndexValueInt();
            break;
        }
        for(Station station:stations){
            if(station.getIndexLatest()==null || station.getIndexLatest().getWorstIndex().getIndexValue()==-9999){
                continue;

            }
            // Strict greater-than keeps the first station among equal lowest values.
            if(lowerValue>station.getIndexLatest().getWorstIndex().getIndexValueInt()){
                lowerValue = station.getIndexLatest().getWorstIndex().getIndexValueInt();
                lowerColor = station.getIndexLatest().getWorstIndex().getColor();
            }
        }
        return lowerColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the station is written, so the Parcel constructor must read this single value back
        // in the same order.
        dest.writeParcelable(this.station, 0);
    }

    protected Index(Parcel in) {
        // Station's class loader is passed so that the Parcel can rebuild the Station object.
        this.station = in.readParcelable(Station.class.getClassLoader());
    }

    /**
     * Creator that Android calls to rebuild Index objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Index> CREATOR = new Parcelable.Creator<Index>() {
        @Override
        public Index createFromParcel(Parcel source) {
            return new Index(source);
        }

        @Override
        public Index[] newArray(int size) {
            return new Index[size];
        }
    };
}
