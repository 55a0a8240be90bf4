/*
 * One-method hook that takes a message string for a logout.
 */
package com.calsalio.clife.business.callback;

public interface ITokenExpired {
    void logout(String msg);
}
