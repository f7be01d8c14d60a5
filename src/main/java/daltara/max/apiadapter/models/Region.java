/*
 * Groups a region's id and stations with what a region request brings back. The constructor sets
 * only the id and the stations. The data set and the latest entry come from the parsed answer or
 * from the setters. The nested interface declares a callback that receives a Region.
 */
package daltara.max.apiadapter.models;

import java.util.List;

/** A region with its stations; the server also sends its data set and its latest entry. */
public class Region {
    /**
     * Gson maps JSON keys onto these field names, so renaming a field changes which answer key
     * fills it.
     */
    private Integer regionId;
    private List<Station> stationsList;
    private IndexDataSet indexDataSet;
    private IndexDateEntry indexDateEntryRegionLatest;

    public Region(Integer regionId, List<Station> stationsList) {
        this.regionId = regionId;
        this.stationsList = stationsList;
    }

    public interface RegionIndexLatestReceivedListener {
        void onRegionIndexLatestReceivedListener(Region region);
    }

    public Integer getRegionId() {
        return regionId;
    }

    public List<Station> getStationsList() {
        return stationsList;
    }

    public IndexDataSet getIndexDataSet() {
        return indexDataSet;
    }

    public void setIndexDataSet(IndexDataSet indexDataSet) {
        this.indexDataSet = indexDataSet;
    }

    public IndexDateEntry getIndexDateEntryRegionLatest() {
        return indexDateEntryRegionLatest;
    }

    public void setIndexDateEntryRegionLatest(IndexDateEntry indexDateEntryRegionLatest) {
        this.indexDateEntryRegionLatest = indexDateEntryRegionLatest;
    }
}
