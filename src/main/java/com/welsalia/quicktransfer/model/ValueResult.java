/*
 * Server reply that adds nothing to the ResultCode fields.
 */
package com.welsalia.quicktransfer.model;

import com.bluelinelabs.conductor.demo.controllers.base.ResultCode;

public class ValueResult extends ResultCode {


}
