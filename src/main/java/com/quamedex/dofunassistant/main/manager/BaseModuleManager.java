/*
 * Abstract holder that binds, gets and sets one module of type T.
 */
package com.quamedex.dofunassistant.main.manager;

public abstract class BaseModuleManager<T> {

    abstract void bindModule(T module);

    abstract T getModule();

    abstract void setModule(T module);
}
