/*
 * Process-wide singleton that gives access to one lazily created UpgradeLibCustomizer.
 */
package com.quamedex.bases.upgrade;

public class Upgrade {
  private UpgradeLibCustomizer customizer;

  /**
   * The holder class is loaded, and the instance created, only on the first getInstance call.
   */
  private static class InstanceHolder {
    static Upgrade instance = new Upgrade();
  }

  private Upgrade() {}

  public static Upgrade getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Gets upgrade library Customizer for developer define request manager and so
   * on.
   *
   * @return non-null customizer
   * @see UpgradeLibCustomizer
   */
  public UpgradeLibCustomizer getCustomizer() {
    return initCustomizer();
  }

  /**
   * Creates the customizer on the first call and returns that same object afterwards.
   */
  private UpgradeLibCustomizer initCustomizer() {
    if (customizer == null) {
      customizer = new UpgradeLibCustomizer();
    }
    return customizer;
  }
}
