package com.calteto.artecard.network;

import com.google.gson.Gson;
import com.calteto.artecard.model.Result;

import retrofit2.Response;

/**
 * Rappresenta la risposta del webservice che indica, solitamente, un errore
 */
public class ErrorResponse {

    Result result;

    /**
     * string() consumes the error body, so it can be read only once. A null or empty body or a bad
     * parse gives an empty ErrorResponse whose result is null.
     */
    public static ErrorResponse fromResponse(Response response) {
        ErrorResponse errorResponse = null;
        try {
            String error = response.errorBody().string();
            Gson gson = new Gson();
            errorResponse = gson.fromJson(error, ErrorResponse.class);
        } catch (Exception e) {
            errorResponse = new ErrorResponse();
        }

        return errorResponse != null ? errorResponse : new ErrorResponse();
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
