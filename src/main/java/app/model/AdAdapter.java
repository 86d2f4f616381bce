package app.model;

/**
 * A platform ad that loads itself and reports to its listener (RewardAdLoader starts
 * ads.RewardVideoAdapter through it).
 */
public interface AdAdapter {

    /**
     * The outcome reaches the adapter's listener; nothing is returned.
     */
    void load();
}
