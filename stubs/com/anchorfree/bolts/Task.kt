// Stand-in for the vendor's Bolts fork, which is not served: hands on to bolts-tasks.
package com.anchorfree.bolts

typealias Task<T> = bolts.Task<T>
