/*
 * Callback that receives the loader itself once its load finishes, holding either items or an
 * error.
 */
package app.loader2;

public interface AdLoadListener {

    void onLoaded(AdResult result);

}
