/*
 * Carries the list of index entries that Gson fills from an answer's JSON.
 */
package daltara.max.apiadapter.models;

import java.util.List;

public class IndexDataSet {
    private List<IndexDateEntry> indexDateEntryList;

    public List<IndexDateEntry> getIndexDateEntryList() {
        return indexDateEntryList;
    }
}
