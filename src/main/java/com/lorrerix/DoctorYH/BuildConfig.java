package com.lorrerix.DoctorYH;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
