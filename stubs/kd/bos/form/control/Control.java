/*
 * Stand-in for the host platform's form control: a key and the view it belongs to.
 */
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class Control {

    private String key;
    private IFormView view;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }
}
