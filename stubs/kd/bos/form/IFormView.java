/*
 * Stand-in for the host platform's form view; the module only hands it to controls.
 */
package kd.bos.form;

public interface IFormView {
}
