/*
 * Sets a flag once loading or showing of content has been requested; both flags only ever turn
 * true.
 */
package games.my.mrgs.advertising.internal;

public class AdsDiagnostic {
    private boolean loadContentCalled;
    private boolean showContentCalled;

    public void loadContent() { loadContentCalled = true; }

    public void showContent() { showContentCalled = true; }
}
