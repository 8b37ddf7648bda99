// Stand-in for the cross-promotion service's helper delegate (not served here): a marker interface.
package com.degoo.diguogameshow;

public interface FGHelperDelegate {
}
