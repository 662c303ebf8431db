package com.obvotix.maic.executor;

/**
 * Interface for all the commands executors.
 * Executors are responsible for executing the actions on the phone (launch google search, open an app etc).
 */
public interface IExecutor {

}
