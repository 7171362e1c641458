package app.api;

public class ApiError {
    public String message;
}
