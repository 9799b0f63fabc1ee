/*
 * Subclass of StateHolder whose init and load do nothing.
 */
package engine;

public class StateHolderImpl extends StateHolder {
    public void init() {
    }

    public void load() {
    }
}
