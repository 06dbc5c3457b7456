// Stand-in for androidx's SwipeRefreshLayout (androidx is served by no registry here):
// the app only names it as a field type and never creates one.
package androidx.swiperefreshlayout.widget;

/**
 * Not a View here, unlike androidx's, which extends ViewGroup.
 */
public class SwipeRefreshLayout {
}
