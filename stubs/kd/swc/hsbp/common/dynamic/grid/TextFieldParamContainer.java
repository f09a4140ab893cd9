/*
 * Stand-in for the host platform's text column parameters.
 */
package kd.swc.hsbp.common.dynamic.grid;

public class TextFieldParamContainer extends FieldParamContainer {
}
