/*
 * Pairs an address with a checked flag whose changes can be announced to java.util.Observable
 * observers.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.util.Observable;

public class DeliveryPackage extends Observable {
    private String address;
    private boolean mIsChecked;

    public String getAddress() {
        return address;
    }

    public boolean getChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked, boolean notifyChange) {
        mIsChecked = isChecked;
        // setChanged must come first, because notifyObservers does nothing unless the object is
        // marked changed; when notifyChange is false, observers are not told.
        if(notifyChange){
            setChanged();
            notifyObservers();
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
