/*
 * Contract for a feature module that supplies its own Fragment.
 */
package com.quamedex.dofunassistant.main.base;

import android.support.v4.app.Fragment;

public interface IModule {

    Fragment createFragment();

}
