// Stand-in for androidx.viewbinding (no registry here serves it): only the member the code calls.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
