/*
 * Holds CSVParams, which renders a list of strings as one comma-joined value for a query
 * parameter; for example, [a, b] becomes a,b.
 */
package io.swagger.client;

import android.text.TextUtils;

import java.util.List;

public class CollectionFormats {

    public static class CSVParams {
        protected List<String> params;

        public CSVParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return TextUtils.join(",", params);
        }
    }
}
