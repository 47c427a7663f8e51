// Stand-in for the xUtils DB library: the checked exception every database call of the stand-in throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
