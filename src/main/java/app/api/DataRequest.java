package app.api;

/**
 * One request of a service, run off the main thread by BaseService.execute.
 */
public abstract class DataRequest {
    public abstract Object req() throws Exception;
}
