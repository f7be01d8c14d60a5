/*
 * Holds a station id together with the latest entry and the daily data set fetched for it, which
 * callers attach through the setters. The Parcel form carries the id alone. A station read back
 * from a Parcel therefore has neither an entry nor a data set until they are fetched again.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A monitoring station with its latest index entry and its last fetched data set. */
public class Station implements Parcelable {
    private Integer stationId;
    private IndexDateEntry indexLatest;
    private IndexDataSet indexDataSet;

    public Station(Integer stationId) {
        this.stationId = stationId;
    }

    public Integer getStationId() {
        return stationId;
    }

    public IndexDateEntry getIndexLatest() {
        return indexLatest;
    }

    public void setIndexLatest(IndexDateEntry indexLatest) {
        this.indexLatest = indexLatest;
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written. writeValue records the value's type, so a null id survives. The
        // Parcel constructor below must read the same fields in the same order.
        dest.writeValue(this.stationId);
    }

    protected Station(Parcel in) {
        this.stationId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
