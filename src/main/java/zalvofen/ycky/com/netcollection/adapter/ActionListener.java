/*
 * Declares callbacks for a chosen position, typed text, a confirmation and a result.
 */
package zalvofen.ycky.com.netcollection.adapter;

import java.util.Objects;

public interface ActionListener {
    void onSelect(int pos);

    void onInput(String input);

    void onConfirm();

    void onResult(Objects result);
}
