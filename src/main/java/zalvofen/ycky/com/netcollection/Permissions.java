package zalvofen.ycky.com.netcollection;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Permissions {
  public static final class PushPermissions {
    /**
     * Prefixed with APPLICATION_ID, so it changes if the package id changes.
     */
    public static final String JPUSH_MESSAGE = "zalvofen.ycky.com.netcollection.permission.JPUSH_MESSAGE";
  }
}
