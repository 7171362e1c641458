/*
 * Gson-filled promotion record. The start and end times are kept as unparsed strings, and toString
 * lists all four fields.
 */
package app.config;

public class Promotion {
    private String id;
    private String startTime;
    private String endTime;
    private String url;

    @Override
    public String toString() {
        return "Promotion{id=" + id + ", startTime=" + startTime + ", endTime=" + endTime + ", url=" + url + "}";
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getUrl() {
        return url;
    }
}
