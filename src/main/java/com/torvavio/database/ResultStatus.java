/*
 * Outcome of a database operation; toString gives its numeric code, so ERROR prints "2".
 */
package com.torvavio.database;

	public enum ResultStatus {
		
		SUCCESS(1),ERROR(2),NO_DATA(3);
		
		private final int code;
		
		 private ResultStatus(int code) {
			this.code = code;
		}
		 
		@Override
		public final String toString() {
			return Integer.toString(code);		
			}
		}
