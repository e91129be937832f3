/*
 * Gson model of a logout reply: the shared Result status plus a nested object, read from the JSON
 * key "view", that holds one numeric field; either part is null when its key is absent.
 */
package com.calteto.artecard.network.profile.responses;

import com.google.gson.annotations.SerializedName;
import com.calteto.artecard.model.Result;

public class LogoutResponse {

    private Result result;

    @SerializedName("view")
    private LogoutView logoutView;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }


    public LogoutView getLogoutView() {
        return logoutView;
    }

    public void setLogoutView(LogoutView logoutView) {
        this.logoutView = logoutView;
    }

    public class LogoutView {
        /**
         * Boxed Long, so a missing or null JSON value stays null rather than becoming 0.
         */
        private Long esito;

        public Long getEsito() {
            return esito;
        }

        public void setEsito(Long esito) {
            this.esito = esito;
        }
    }

}
