/*
 * Abstract subclass of BaseFragment that declares no members of its own.
 */
package com.zalmeto.zfxp.fragment;

public abstract class BaseOrderFragment extends BaseFragment {

}
