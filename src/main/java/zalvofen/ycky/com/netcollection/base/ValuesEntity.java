/*
 * Holds string-keyed data in one private ContentValues that is never replaced, only cleared or
 * filled. setValues swaps content in, assignValues can merge, and getValues exposes that same
 * object, which SharedPrefs turns into JSON and back. The parcel methods write and read it as a
 * single parcelable.
 */
package zalvofen.ycky.com.netcollection.base;

import android.content.ContentValues;
import android.os.Parcel;

public class ValuesEntity {

	private final ContentValues values = new ContentValues();

	public int getCode() { return 0; }

	public String getString(final String key) {
		if (values == null) {
			throw new NullPointerException();
		}

		return values.getAsString(key);
	}

	public String getValue(String key) {
		if (values == null) {
			throw new NullPointerException();
		}

		return values.getAsString(key);
	}

	public ContentValues getValues() {
		return values;
	}

	@SuppressWarnings("unchecked")
	public <T extends ValuesEntity> T setValues(ContentValues values) {
		return (T) assignValues(values, true);
	}

	public void put(String key, String value) {
		if (values == null) {
			throw new NullPointerException();
		}

		values.put(key, value);
	}

	@SuppressWarnings("unchecked")
	protected <T extends ValuesEntity> T readFromParcel(Parcel source) {
		return setValues((ContentValues)source.readParcelable(ValuesEntity.class.getClassLoader()));
	}

	@SuppressWarnings("unchecked")
	public <T extends ValuesEntity> T assignValues(final ContentValues values, boolean cleanBeforeAssign) {
		if (values == null) {
			throw new NullPointerException();
		}

		if (cleanBeforeAssign) {
			this.values.clear();
		}

		this.values.putAll(values);

		return (T) this;
	}
	
	@Override
	public String toString() {
		return values.toString();
	}
	
	//===parcelable
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(values, 0);
	}
}
