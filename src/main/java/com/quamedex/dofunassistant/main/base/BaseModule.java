/*
 * Abstract base for IModule implementations that leaves fragment creation to subclasses.
 */
package com.quamedex.dofunassistant.main.base;

import android.support.v4.app.Fragment;

public abstract class BaseModule implements IModule {

    @Override
    public abstract Fragment createFragment();

}
