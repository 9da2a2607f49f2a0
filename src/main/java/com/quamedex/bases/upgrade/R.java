package com.quamedex.bases.upgrade;

public final class R {
  private R() {
    // Suppresses default constructor, ensuring non-instantiability.
  }

  public static final class string {
    public static final int app_name = 2131361797;

    private string() {
      // Suppresses default constructor, ensuring non-instantiability.
    }
  }
}
