/*
 * Holds a string and a flag. Merging copies the string only when non-empty and the flag only when
 * true, so a false here never clears a true in the target. toString maps them under description
 * and fatal.
 */
package com.google.android.gms.c;

import android.text.TextUtils;

import java.util.HashMap;

public final class z extends com.google.android.gms.analytics.q {
   public String a;
   public boolean b;

   @Override
   public final void a(com.google.android.gms.analytics.q other) {
      z target = (z)other;
      if(!TextUtils.isEmpty(this.a)) {
         target.a = this.a;
      }

      if(this.b) {
         target.b = this.b;
      }

   }

   @Override
   public final String toString() {
      HashMap params = new HashMap();
      params.put("description", this.a);
      params.put("fatal", this.b);
      return a(params);
   }
}
