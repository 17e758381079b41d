/*
 * Callback contract for three separate view clicks, each passed the clicked View.
 */
package com.drataza.modal;

import android.view.View;

public interface SportsClickHandler {
    void onAClick(View view);
    void onBClick(View view);
    void onCClick(View view);
}
