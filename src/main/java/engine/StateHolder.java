/*
 * Holds a StateHolderImpl singleton, an object of its own subclass.
 */
package engine;

public class StateHolder {
    public static final StateHolderImpl instance = new StateHolderImpl();
}
