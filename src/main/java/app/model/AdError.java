/*
 * Error code and message; the no-argument form defaults to code 100 and a no-ad message.
 */
package app.model;

public class AdError {
    public int code = 100;
    public String message = "PITY! THERE IS NO AD...";

    public AdError() {}

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }


}
