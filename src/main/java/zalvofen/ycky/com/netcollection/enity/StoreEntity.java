/*
 * Parcelable store holding a code, name, address and distance, rebuilt from a Parcel through
 * CREATOR. The protected Parcel constructor is the only constructor.
 */
package zalvofen.ycky.com.netcollection.enity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Store that can be picked for a clerk sign-in. Parcelable so the picker can return it as the
 * "entity" extra. distance is text holding a number of kilometres.
 */
public class StoreEntity implements Parcelable {

    private String storeCode;
    private String storeName;
    private String address;
    /**
     * Text such as "1.5" for 1.5 km. Parse it before sorting by distance, because string order
     * puts "10" before "9".
     */
    private String distance;

    /**
     * Four reads in the same order as the four writes in writeToParcel. Reordering either side
     * swaps field values on the receiving end.
     */
    protected StoreEntity(Parcel in) {
        storeCode = in.readString();
        storeName = in.readString();
        address = in.readString();
        distance = in.readString();
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeCode);
        dest.writeString(storeName);
        dest.writeString(address);
        dest.writeString(distance);
    }

    public static final Creator<StoreEntity> CREATOR = new Creator<StoreEntity>() {
        @Override
        public StoreEntity createFromParcel(Parcel in) {
            return new StoreEntity(in);
        }

        @Override
        public StoreEntity[] newArray(int size) {
            return new StoreEntity[size];
        }
    };
}
