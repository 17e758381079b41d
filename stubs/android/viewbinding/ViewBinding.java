/*
 * Stand-in for android.viewbinding.ViewBinding (artifact androidx.databinding:viewbinding is not
 * served by the registry). The data-binding library 9.5.0's ViewDataBinding implements it.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
