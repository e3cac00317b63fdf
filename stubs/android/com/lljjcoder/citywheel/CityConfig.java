// Replacement for CityPickerView's configuration (the replacement picker has nothing to configure: three wheels, the bundled region data).
package com.lljjcoder.citywheel;

public class CityConfig {

    private CityConfig() {
    }

    public static class Builder {
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
