/*
 * Parcelable holder of an agent's code, name and address. It has no public constructor; the
 * protected one rebuilds an instance from a Parcel.
 */
package zalvofen.ycky.com.netcollection.enity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Collection point (agent) that can be picked for a clerk sign-in. Parcelable so the picker can
 * return it as the "entity" extra.
 */
public class CollectionEntity implements Parcelable {

    private String agentCode;
    private String agentName;
    private String address;

    /**
     * Reads the strings in the same order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other.
     */
    protected CollectionEntity(Parcel in) {
        agentCode = in.readString();
        agentName = in.readString();
        address = in.readString();
    }

    public String getAgentCode() {
        return agentCode;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getAddress() {
        return address;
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
        dest.writeString(agentCode);
        dest.writeString(agentName);
        dest.writeString(address);
    }

    /**
     * The Parcelable framework looks up this static CREATOR field by name to rebuild objects from
     * a Parcel. newArray supplies typed arrays for lists of them.
     */
    public static final Creator<CollectionEntity> CREATOR = new Creator<CollectionEntity>() {
        @Override
        public CollectionEntity createFromParcel(Parcel in) {
            return new CollectionEntity(in);
        }

        @Override
        public CollectionEntity[] newArray(int size) {
            return new CollectionEntity[size];
        }
    };
}
