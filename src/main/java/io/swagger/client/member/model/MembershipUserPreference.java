/*
 * One key and value pair, sent as a list to updatePreferences and read back singly by
 * getPreference. The value is an Object, so any JSON type fits and callers must check it before
 * use.
 */
package io.swagger.client.member.model;

public class MembershipUserPreference {
    private String preferenceKey;
    private Object preferenceValue;

    public String getPreferenceKey() {
        return preferenceKey;
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    public Object getPreferenceValue() {
        return preferenceValue;
    }

    public void setPreferenceValue(Object preferenceValue) {
        this.preferenceValue = preferenceValue;
    }
}
