package com.solravik.gpsdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LogEventData {
    private String eventName;
    private Map<String, Object> paramMap;

    public LogEventData() {
        paramMap = new HashMap<String, Object>();
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    /**
     * Only Integer, Boolean and Float keep their type; any other value, such as a Long or Double,
     * is stored as its toString() text, and a null value as a null String. A null or empty map
     * gives an empty Bundle.
     */
    public Bundle getParamBundle() {
        Bundle bundle = new Bundle();
        if (paramMap == null || paramMap.size() <= 0) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue() instanceof Integer) {
                bundle.putInt(key, (int) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                bundle.putBoolean(key, (boolean) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                bundle.putFloat(key, (float) entry.getValue());
            } else {
                bundle.putString(key, Objects.toString(entry.getValue(), null));
            }
        }
        return bundle;
    }
}
