package daltara.max.apiadapter.models;

/** One measurement time of a station, with its worst index. */
public class IndexDateEntry {
    private Integer stationId;
    private String dateTime;
    private WorstIndex worstIndex;

    public Integer getStationId() {
        return stationId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public WorstIndex getWorstIndex() {
        return worstIndex;
    }
}
