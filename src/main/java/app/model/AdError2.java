package app.model;

public class AdError2 {
    /**
     * Code 100 is the default no-ad error; timeouts use 102.
     */
    public int code = 100;
    public String message = "PITY! THERE IS NO AD...";

    public AdError2() {}

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }


}
