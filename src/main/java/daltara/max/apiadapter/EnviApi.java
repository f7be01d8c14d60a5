package daltara.max.apiadapter;

/**
 * Settings of the API library: the app's flavor, the API server's base URL (ending with "/") and
 * how many hours back the latest region data reaches.
 */
public class EnviApi {
    private static String flavor = "";
    private static String baseUrl;
    private static Integer hoursBackLatestData_IndexStation = 24;

    public static void init(String flavor, String baseUrl) {
        EnviApi.flavor = flavor;
        EnviApi.baseUrl = baseUrl;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static Integer getHoursBackLatestData_IndexStation() {
        return hoursBackLatestData_IndexStation;
    }
}
