/*
 * Holds an int code, changeCar and moreCar numbers, and two nested objects: licenseBrand with a
 * status and a carname, and blindBrand with a name. Either nested object reads null when absent,
 * so callers must check it before calling its getters.
 */
package com.syrezo.luyou.common.model.usercenter;

public class CertificationResult {

    private int code;
    private int changeCar;
    private int moreCar;
    private LicenseBrandBean licenseBrand;
    private BlindBrandBean blindBrand;

    public int getCode() {
        return code;
    }

    public int getChangeCar() {
        return changeCar;
    }

    public int getMoreCar() {
        return moreCar;
    }

    public LicenseBrandBean getLicenseBrand() {
        return licenseBrand;
    }

    public BlindBrandBean getBlindBrand() {
        return blindBrand;
    }

    public static class LicenseBrandBean {

        private int status;
        private String carname;

        public int getStatus() {
            return status;
        }

        public String getCarname() {
            return carname;
        }
    }

    public static class BlindBrandBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
