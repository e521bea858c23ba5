/*
 * Holds three strings and a long, returned by getters a through d. Merging into another instance
 * copies a string only when it is non-empty and the long only when non-zero, so blank fields never
 * overwrite the target. toString maps the four values under category, action, label and value, and
 * returns the inherited a applied to that map.
 */
package com.google.android.gms.c;

import android.text.TextUtils;

import java.util.HashMap;

public final class y extends com.google.android.gms.analytics.q {
   private String a;
   private String b;
   private String c;
   private long d;

   public final String a() {
      return this.a;
   }

   @Override
   public final void a(com.google.android.gms.analytics.q other) {
      // The argument must itself be a y, or the cast throws ClassCastException.
      y target = (y)other;
      if(!TextUtils.isEmpty(this.a)) {
         target.a = this.a;
      }

      if(!TextUtils.isEmpty(this.b)) {
         target.b = this.b;
      }

      if(!TextUtils.isEmpty(this.c)) {
         target.c = this.c;
      }

      if(this.d != 0L) {
         target.d = this.d;
      }

   }

   public final String b() {
      return this.b;
   }

   public final String c() {
      return this.c;
   }

   public final long d() {
      return this.d;
   }

   @Override
   public final String toString() {
      HashMap params = new HashMap();
      params.put("category", this.a);
      params.put("action", this.b);
      params.put("label", this.c);
      params.put("value", this.d);
      return a(params);
   }
}
